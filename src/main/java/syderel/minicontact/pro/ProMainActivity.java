/*
 * Pro edition's main activity; all of its behaviour is inherited from WP7ContactMainActivity.
 */
package syderel.minicontact.pro;

import syderel.minicontact.lib.activities.WP7ContactMainActivity;

public class ProMainActivity extends WP7ContactMainActivity
{
}
