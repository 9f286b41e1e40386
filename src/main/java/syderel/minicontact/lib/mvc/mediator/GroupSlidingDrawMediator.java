/*
 * Controls the group drawer. It starts hidden, turns a group pick into GROUP_CHANGE carrying a
 * GroupVO, and hides itself when the view reports no groups. Preferences from
 * PREFERENCE_UPDATE_AND_DISPATCH are cached and applied only on LOAD_FIRST_CONTACT_SUCCESS, so the
 * preference dispatch must arrive before the first contact load.
 */
package syderel.minicontact.lib.mvc.mediator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.GroupVO;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.views.BaseGroupListView;
import syderel.minicontact.lib.views.GroupSlidingDrawView;

import org.puremvc.java.interfaces.INotification;

public class GroupSlidingDrawMediator extends BaseMediator {
	private PreferencesVO mPreVO;
	GroupSlidingDrawView mSlidingDrawView;
	public GroupSlidingDrawMediator(Context pContext, String pName, GroupSlidingDrawView pViewComponent) {
		super(pContext, pName, pViewComponent);
		mSlidingDrawView = pViewComponent;
	}
 
	@Override
	public void onRegister() {
		mSlidingDrawView.setVisibility( View.GONE );
		
		
		mSlidingDrawView.setOnItemClickListener( new BaseGroupListView.OnItemClickListener() {
			
			@Override
			public void onItemClickListener(int position, long groupId,
					String pTitle) {
				GroupVO _vo = new GroupVO( pTitle , groupId );
				sendNotification( "GROUP_CHANGE" , _vo );
			}
		});
		
		mSlidingDrawView.setOnGroupsEmptyListener( new BaseGroupListView.OnGroupsEmptyListener() {
			@Override
			public void onGroupsEmpty() {
				// GROUP_EMPTY is sent before the drawer hides itself.
				sendNotification( "GROUP_EMPTY" );
				mSlidingDrawView.setVisibility( View.GONE );
			}
		});
		
	}
	
	@Override
	public void handleNotification(INotification note) {
		String _name = note.getName();
		if( _name.equals( "PREFERENCE_UPDATE_AND_DISPATCH" ) ) {
			mPreVO = (PreferencesVO) note.getBody();
		}
		else if ( _name.equals( "LOAD_FIRST_CONTACT_SUCCESS" ) ) {
			// Requires that an earlier PREFERENCE_UPDATE_AND_DISPATCH has set mPreVO.
			PreferencesVO _preVO = mPreVO;
			if( _preVO.showGroup == false ) {
				mSlidingDrawView.setVisibility( View.GONE );
			}
			else {
				mSlidingDrawView.setVisibility( View.VISIBLE );
				mSlidingDrawView.setColor(_preVO.themeColor, _preVO.fontColor, _preVO.accentColor);
				ImageView _imageView = (ImageView) mSlidingDrawView.findViewById( R.id.drawer_arrow );
				// Light themes get the light arrow and a nearly opaque white content background
				// (0xEEFFFFFF). Other themes get the dark arrow on mostly opaque black
				// (0xDD000000); the alpha byte comes first in ARGB.
				int _drawerImageRS = R.drawable.arrow ;
				if( _preVO.isLight() ) {
					_drawerImageRS = R.drawable.arrow_light;
				}
				_imageView.setImageResource( _drawerImageRS );
				
				int _drawerBgColor = 0xDD000000;
				if( _preVO.isLight() ) {
					_drawerBgColor = 0xEEFFFFFF;
				}
				mSlidingDrawView.findViewById( R.id.content ).setBackgroundColor( _drawerBgColor );
				
				// Called last, after the colours, arrow image and background are set.
				mSlidingDrawView.onViewActivity ();
			}
		}
	}
	
	@Override
	public String[] listNotificationInterests() {
		return new String[]{  
				"PREFERENCE_UPDATE_AND_DISPATCH",
				"LOAD_FIRST_CONTACT_SUCCESS"
			};
	}
	@Override
	public void onRemove() {
		mPreVO = null;
	}
}
