/*
 * Pro-edition dialer screen that inherits all behaviour from DialerActivity unchanged.
 */
package syderel.minicontact.pro.activities;

import syderel.minicontact.lib.activities.DialerActivity;

public class ProDialerActivity extends DialerActivity {
	
}
