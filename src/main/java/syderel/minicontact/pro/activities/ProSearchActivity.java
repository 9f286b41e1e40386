/*
 * Pro-edition search screen that inherits all behaviour from SearchActivity unchanged.
 */
package syderel.minicontact.pro.activities;

import syderel.minicontact.lib.activities.SearchActivity;

public class ProSearchActivity extends SearchActivity {


}
