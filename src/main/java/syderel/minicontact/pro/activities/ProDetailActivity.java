/*
 * Pro-edition contact detail screen that inherits all behaviour from DetailActivity unchanged.
 */
package syderel.minicontact.pro.activities;

import syderel.minicontact.lib.activities.DetailActivity;

public class ProDetailActivity extends DetailActivity {

	
}
