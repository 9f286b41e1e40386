/*
 * Pro-edition call history screen that inherits all behaviour from CallHistoryActivity unchanged.
 */
package syderel.minicontact.pro.activities;

import syderel.minicontact.lib.activities.CallHistoryActivity;

public class ProCallHistoryActivity extends CallHistoryActivity {
	
}
