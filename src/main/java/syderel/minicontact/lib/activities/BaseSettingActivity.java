/*
 * Shows a settings screen whose rows open choice popups or toggle checkboxes, saves each choice
 * into shared preferences, and offers a restart after saving. onCreate reads a PreferencesVO
 * snapshot, binds the rows and fills them through updateDisplay. Row clicks go to onClick, which
 * builds a list popup or an accent colour popup. Item clicks in those popups reach
 * commentSharedPre, which writes only values that differ from what is stored. Unless the app
 * reports a pro version, items past a per-list limit are refused with a toast, while checkbox
 * toggles are written at once in onCheckedChanged.
 */
package syderel.minicontact.lib.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.core.App;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.preference.AccentColorPopupWindow;
import syderel.minicontact.lib.preference.ListViewPopupWindow;
import syderel.minicontact.lib.utils.Const;
import syderel.wp7.WP7AlertDialog;
import syderel.wp7.WP7Toast;

public abstract class BaseSettingActivity extends BaseActivity
implements  
	View.OnClickListener,
	SharedPreferences.OnSharedPreferenceChangeListener,
	CompoundButton.OnCheckedChangeListener
	{
	
	
	/**
	 * Toast text shown whenever a non-pro user picks a locked item in either popup type.
	 */
	private String mProVersionMsg;	
	private SharedPreferences mSharedPre;
	/**
	 * One listener instance serves every list popup; createListPopupWindow overwrites its key and
	 * liteIndex, so the most recently built popup decides where a click is saved.
	 */
	OnListViewPopupWindowClickListener mListViewClickListener ;
	/**
	 * Read only once in onCreate and never refreshed after saves, so popups open at the position
	 * stored when the screen was created, and commentSharedPre uses these fields only as defaults.
	 */
	private PreferencesVO mPreVO;
	
	private View mSortType;
	private View mViewMode;
	private View mAccentColor;
	private View mThemeColor;
	protected View mBuyPro;
	private View mStateBar;
	private View mNumberSign;
	private View mLauncher;
	
	private CheckBox mShakeCB;
	private CheckBox mShowRussianCB;
	private CheckBox mShowGroupCB;
	private CheckBox mMuteSoundCB;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		mProVersionMsg = this.getString(R.string.pro_version_message);
		mPreVO = PreferenceUtil.update(this);
		this.setContentView(R.layout.settings);
		
		
		mSharedPre = PreferenceUtil.getSharedPreferences(this);		
		// Removing first means the activity ends up registered exactly once, even if it was
		// already registered.
		mSharedPre.unregisterOnSharedPreferenceChangeListener(this);// 先移除
		mSharedPre.registerOnSharedPreferenceChangeListener(this); // 再註冊
		
		mListViewClickListener = new OnListViewPopupWindowClickListener();
	
		mSortType 		= this.findViewAndSetListener(R.id.pre_sort_type);
		mViewMode 		= this.findViewAndSetListener(R.id.pre_view_mode);
		mAccentColor 	= this.findViewAndSetListener(R.id.pre_accent_color);
		mThemeColor 	= this.findViewAndSetListener(R.id.pre_theme_color);
		mBuyPro 		= this.findViewAndSetListener(R.id.pre_buy_pro);
		mStateBar 		= this.findViewAndSetListener(R.id.pre_status_bar);
		mNumberSign 	= this.findViewAndSetListener(R.id.pre_number_sign);
		mLauncher 		= this.findViewAndSetListener(R.id.pre_launcher_mode);
	
		mShakeCB 		= (CheckBox)this.findViewById(R.id.pre_shake_to_show_letter_cb);
		mShowRussianCB 	= (CheckBox)this.findViewById(R.id.pre_show_russian_cb);
		mShowGroupCB 	= (CheckBox)this.findViewById(R.id.pre_show_group_cb);
		mMuteSoundCB 	= (CheckBox)this.findViewById(R.id.pre_mute_sound_cb);

		
		
		// Filled before the checkbox listeners are attached below, so the setChecked calls inside
		// do not commit preferences or open the restart dialog.
		updateDisplay(mPreVO);
		
		mShakeCB.setOnCheckedChangeListener(this);
		mShowRussianCB.setOnCheckedChangeListener(this);
		mShowGroupCB.setOnCheckedChangeListener(this);
		mMuteSoundCB.setOnCheckedChangeListener(this);
		
		
		
		
		
	}
	
//-------------------------------------
// UpdateDisplay	
//-------------------------------------
	
	private void updateDisplay(PreferencesVO preVO){		
		//--------------------------------------------
		// SetViewBackground
		//--------------------------------------------
		if( preVO.accentColor == -1){
			// An accent colour of -1 is drawn as the rainbow drawable instead of a solid colour.
			findViewById(R.id.pre_accent_color_block_view).setBackgroundResource(R.drawable.rainbow);
		}else{
			findViewById(R.id.pre_accent_color_block_view).setBackgroundColor( preVO.accentColor );
		}
		
		findViewById(R.id.root).setBackgroundColor( preVO.themeColor );		
		
		Resources res =this.getResources();
		
		// Each stored index is used directly as a position in its string array; an exception stops
		// the remaining labels and checkboxes in this block from being set.
		try {
			String[] viewMode = res.getStringArray( R.array.entries_settings_view_mode );
			((TextView)findViewById(R.id.pre_view_mode_text)).setText( viewMode[preVO.viewMode] );
			
			String[] sortTypes = res.getStringArray( R.array.entries_settings_sort_type );
			((TextView)findViewById(R.id.pre_sort_type_text)).setText( sortTypes[preVO.sortType] );
			
			String[] statusBar = res.getStringArray( R.array.entries_settings_pre_status_bar );
			((TextView)findViewById(R.id.pre_status_bar_text)).setText( statusBar[preVO.statusBar] );
			
			String[] numberSign = res.getStringArray( R.array.entries_settings_pre_number_sign );
			((TextView)findViewById(R.id.pre_number_sign_text)).setText( numberSign[preVO.numberSign] );
			
			String[] launch = res.getStringArray( R.array.entries_settings_launch );
			((TextView)findViewById(R.id.pre_launcher_mode_text)).setText( launch[preVO.launcherMode] );
			
			String[] themeColor = res.getStringArray( R.array.entries_settings_background_color );
			// Black maps to entry 0 and any other theme colour maps to entry 1.
			int  i = (preVO.themeColor == Color.BLACK)?0:1;
			((TextView)findViewById(R.id.pre_theme_color_text)).setText( themeColor[i] );
			
			mShakeCB.setChecked(preVO.shockToShowLetter);
			mShowRussianCB.setChecked(preVO.showRussianAlphabat);
			mShowGroupCB.setChecked(preVO.showGroup);
			mMuteSoundCB.setChecked(preVO.muteSound);
		} catch (Exception e) {
		}
	}  
	
	 

	
	private View findViewAndSetListener(int ResId){
		View view = findViewById( ResId );
		// Every row found here sends its clicks to this activity's onClick.
		view.setOnClickListener(this);
		return view;
	}
	
//-------------------------------------
// View.onClickListener	
//-------------------------------------

	@Override
	public void onClick(View v) {
		// Stays null for the buy-pro row, so only the popup branches reach showAtLocation below.
		PopupWindow popup = null;
		if(v.equals(mBuyPro)){
    		// Opens the store URI held in resources through an ACTION_VIEW intent.
    		String proStr = this.getString(R.string.pro_market_uri);
    		Uri uri = Uri.parse(proStr);
    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
    		startActivity(it);
    		
		}else if(v.equals(mSortType) ){
			popup =  createListPopupWindow(R.array.entries_settings_sort_type,R.string.pre_sort_type_title,Const.SharedPreKeys.SORT_TYPE,mPreVO.sortType);
		}else if(v.equals(mViewMode) ){
			popup =  createListPopupWindow(R.array.entries_settings_view_mode ,R.string.pre_view_mode_title,Const.SharedPreKeys.VIEW_MODE,mPreVO.viewMode);
		}else if(v.equals(mStateBar) ){
			popup =  createListPopupWindow(R.array.entries_settings_pre_status_bar ,R.string.pre_status_bar_title,Const.SharedPreKeys.STATUS_BAR,mPreVO.statusBar);	
		}else if(v.equals(mNumberSign)){
			// A last argument of 1 lets non-pro users pick only positions 0 and 1; the launcher
			// list below uses the same limit.
			popup =  createListPopupWindow(R.array.entries_settings_pre_number_sign ,R.string.pre_number_sign_title,Const.SharedPreKeys.NUMBER_SIGN,mPreVO.numberSign,1);
		}else if(v.equals(mLauncher)){
			popup =  createListPopupWindow(R.array.entries_settings_launch ,R.string.pre_launcher_with_letter_title,Const.SharedPreKeys.LAUNCHER_MODE,mPreVO.launcherMode,1);
		}else if(v.equals(mThemeColor)){
			// The theme list opens at themeColorIndex, and its limit of 0 leaves only the first
			// entry free.
			popup =  createListPopupWindow(R.array.entries_settings_background_color ,R.string.pre_theme_color_title,Const.SharedPreKeys.THEME_COLOR,mPreVO.themeColorIndex,0);
		}else if(v.equals(mAccentColor)){
			View view = this.getLayoutInflater().inflate(R.layout.pre_accent_color_list_layout, null);
			popup = new AccentColorPopupWindow(this,view,new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
					// The first five colours (positions 0 to 4) are free; for example, position 5
					// without pro only shows the toast and saves nothing.
					if( App.getInstance().isProVersion() || position<5 ){
						int accentColor = PreferenceUtil.ACCENT_COLORS_VALUE[position];						
						BaseSettingActivity.this.findViewById(R.id.pre_accent_color_block_view).setBackgroundColor(accentColor);
						// The swatch is recoloured at once, but the stored value is the list
						// position, not the colour value.
						BaseSettingActivity.this.commentSharedPre(Const.SharedPreKeys.ACCENT_COLOR,position);
					}else{
						WP7Toast.makeText(BaseSettingActivity.this, mProVersionMsg, Toast.LENGTH_SHORT).setColors(mPreVO.accentColor, Color.WHITE).show();
					}
				}
			});
		}else if(v.equals(mMuteSoundCB)){
			
		}
		
		if(popup!=null){
			// Anchored to the top of the root view.
			popup.showAtLocation( (View) findViewById(R.id.root) , Gravity.TOP, 0, 0);
			popup.update();
		}
		
	}
	/**
	 * Sets the shared listener's key and limit as the popup is built, so its item clicks are saved
	 * under this key.
	 */
	protected PopupWindow createListPopupWindow(int stringsId,int titleId,Const.SharedPreKeys key,int position,int liteIndex){
		View view = this.getLayoutInflater().inflate(R.layout.setting_popup_list_layout, null);
		PopupWindow popup = new ListViewPopupWindow(this,view,stringsId,titleId,position,mPreVO.accentColor,mListViewClickListener);
		mListViewClickListener.key = key;
		mListViewClickListener.liteIndex = liteIndex;
		return popup;
		
	}
	
	
	protected PopupWindow createListPopupWindow(int stringsId,int titleId,Const.SharedPreKeys key,int position){
		// A limit of 999 accepts every position up to 999, so no entry is locked in any list
		// shorter than 1000 items.
		return createListPopupWindow(stringsId,titleId,key,position,999);
		
	}
	
	/**
	 * Reads the stored int for the key, falling back to the snapshot value, and saves and prompts
	 * only when the new value differs. For example, with view mode stored as 1, picking 1 does
	 * nothing, while picking 0 writes 0 and opens the restart dialog. Keys without a case here
	 * leave change false, so nothing is written.
	 */
	protected void commentSharedPre(Const.SharedPreKeys key,int value){		
		boolean change = false;
		switch(key){
			case VIEW_MODE:
				change = (mSharedPre.getInt(key.toString(), mPreVO.viewMode) != value);
			break;
			case THEME_COLOR:
				change = (mSharedPre.getInt(key.toString(), mPreVO.themeColorIndex) != value);
			break;
			case ACCENT_COLOR:
				change =(mSharedPre.getInt(key.toString(), mPreVO.accentColorIndex) != value);
				break;
			case LAUNCHER_MODE:
				change =(mSharedPre.getInt(key.toString(), mPreVO.launcherMode) != value);
				break;
			case NUMBER_SIGN:
				change =(mSharedPre.getInt(key.toString(), mPreVO.numberSign) != value);
				break;
			case SORT_TYPE:
				change =(mSharedPre.getInt(key.toString(), mPreVO.sortType) != value);
				break;
			case STATUS_BAR:
				change =(mSharedPre.getInt(key.toString(), mPreVO.statusBar) != value);
				break;
			default:
				break;
		}
		
		if(change){
			Editor editor = mSharedPre.edit();
			editor.putInt(key.toString(), value);
			// commit writes synchronously, so the value is on disk before the restart dialog
			// appears.
			editor.commit();	
			trace("commentSharedPre" ,key + ":" +value);
			showRestartRequired();						
		}
	}
	
	/**
	 * Yes calls restartPackage; No only closes the dialog.
	 */
	private void showRestartRequired(){
		String title 	= this.getString(R.string.restart_title_default);
		String msg 		= this.getString(R.string.restart_message_default);
		
		WP7AlertDialog.create(this, title, msg).setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					restartPackage();
				}
	    	}).setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
	    	}).show();
	}

	@SuppressWarnings("deprecation")
	private void restartPackage(){
		// Runs only on FROYO or newer; on older releases nothing happens.
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ){
			android.os.Process.killProcess(android.os.Process.myPid());
			ActivityManager activityMng = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			activityMng.restartPackage(getPackageName());
		}
	}
	
//-------------------------------------
// OnSharedPreference Change	
//-------------------------------------
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
	}

//-------------------------------------
// CompoundButton.OnCheckedChangeListener	
//-------------------------------------

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unlike commentSharedPre, every toggle is written and prompts a restart without comparing
		// against the stored value.
		Editor editor = mSharedPre.edit();
		if(buttonView.equals(mShakeCB)){
			editor.putBoolean(Const.SharedPreKeys.SHAKE_TO_SHOW_LETTER.toString(), isChecked);
		}else if(buttonView.equals(mShowRussianCB)){
			editor.putBoolean(Const.SharedPreKeys.SHOW_RUSSIAN_ALPHABAT.toString(), isChecked);
		}else if(buttonView.equals(mShowGroupCB)){
			editor.putBoolean(Const.SharedPreKeys.SHOW_GROUP.toString(), isChecked);
		}else if(buttonView.equals(mMuteSoundCB)){
			editor.putBoolean(Const.SharedPreKeys.MUTE_SOUND.toString(), isChecked);
		}
		// A single commit covers whichever checkbox matched.
		editor.commit();		
		showRestartRequired();
	}

//-------------------------------------
// ListViewPopupWindow	
//-------------------------------------
	class OnListViewPopupWindowClickListener implements AdapterView.OnItemClickListener {
		Const.SharedPreKeys key;
		int liteIndex;
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// Saves when the app is pro or the position is at most liteIndex; otherwise it shows
			// the pro toast.
			if( App.getInstance().isProVersion()  || position <= liteIndex){
				commentSharedPre(key,position);
				
			}else{
				WP7Toast.makeText(BaseSettingActivity.this, mProVersionMsg, Toast.LENGTH_SHORT).setColors(mPreVO.accentColor, Color.WHITE).show();
			}			
		}
	}
}
