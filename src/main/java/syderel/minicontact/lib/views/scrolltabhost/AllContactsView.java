package syderel.minicontact.lib.views.scrolltabhost;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import syderel.minicontact.lib.R;

/**
 * The All contacts page: the contact list of the tab host.
 */
public class AllContactsView extends FrameLayout {

    public AllContactsView(Context context) {
        super(context);
        // The tab_host_contact_list layout is inflated as this frame's own children.
        LayoutInflater.from(context).inflate(R.layout.tab_host_contact_list, this);
    }
}
