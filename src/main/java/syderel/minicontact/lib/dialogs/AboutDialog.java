/*
 * About dialog that fills its layout with a rich-text credits block, makes itself the click
 * listener for its buttons and the text, and routes every click through onClick by view id. The
 * edition passed in decides whether the upgrade button is shown and which raw news text
 * getNewsText reads. Tapping the credits text opens a mail chooser filled with the device details
 * that getDeviceInfo builds.
 */
package syderel.minicontact.lib.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.utils.NewsUtil;
import syderel.utils.DeviceUtil;
import syderel.utils.FileUtil;
import syderel.wp7.WP7Dialog;

public class AboutDialog extends WP7Dialog implements View.OnClickListener{
	
	private Context mContext;
	private Const.Version mVersion;
	private String mEmail;
	private String mUserVersion;
	private String mAppName;
	public AboutDialog(Context context , Const.Version version) {
		super(context,R.layout.about );
		mContext = context;
		mVersion = version;
		mEmail = mContext.getString(R.string.syderel_email);
		mUserVersion = DeviceUtil.getVersionName(mContext);
		mAppName = mContext.getString( R.string.app_name );
		
		
		setTitle( R.string.app_name );
		
		// mContainer is the layout inflated by the superclass; the buttons are looked up in it
		// before it is set as content.
		ViewGroup view = (ViewGroup) mContainer;
		Button b = (Button) view.findViewById( R.id.buy_pro_btn );
        // Only the lite edition shows the upgrade button; any other edition hides it with GONE, so
        // it takes no space.
        if(version.equals( Const.Version.LITE ) ){
        	b.setOnClickListener( this );
        }else{
        	b.setVisibility( View.GONE );
        }
		
        b = (Button) view.findViewById( R.id.about_positive_btn );
        b.setOnClickListener( this );
        b = (Button) view.findViewById( R.id.about_showNews_btn );
        b.setOnClickListener( this );
        

        TextView txt = (TextView) view.findViewById(R.id.about_txt);
        
        
        String displayVersion = context.getString(R.string.version);
        String create_by = new StringBuilder().append( context.getString(R.string.create_by )).append(" <b>contactdev</b><br>" ).toString();
        
        
        String str_email = "<b><a href='"+mEmail+"'>" + mEmail + "</b><br>";
        String str_version = new StringBuilder().append( displayVersion ).append(" <b>").append(mUserVersion).append("</b>").toString();
        // The credits text itself is clickable, and a click on it sends the device-info mail in
        // onClick.
        txt.setOnClickListener( this );
        // Html.fromHtml turns the markup into styled spans; the centered div and the white font
        // wrap the whole block.
        Spanned t = Html.fromHtml(
        		"<div align=\"center\"><br><font color='#ffffff'>"
        		+ create_by
        		+ str_email 
        		+ str_version 
        		+ "<br><br>Translate:<br>Spain:Diego Serrano Vidal<br>Italian:Paolo<br>Czech:Tomas Novy" +
        		"<br>French:Luc Bernard" +
        		"<br>Polish:Piotr Nowicki<br>" +
        		"Brazilian Portuguese:Rafael Costa<br>" +
        		"Arabic :Omar Haddad<br>" +
        		"繁體中文, 簡體中文:小明" 
        		+"</font></div>"
        		);

        txt.setText( t );
        
        setContentView( view );
	}
	
	
	
	
	
	
	protected String getNewsText(){
		// The lite edition reads news_lite, and every other edition reads news_pro.
		int rawResId = (mVersion.equals( Const.Version.LITE ))? 
				R.raw.news_lite:R.raw.news_pro;
		
		return FileUtil.readRawResourceTxt(mContext, rawResId);

	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if( id == R.id.about_txt ){
			// send device info by e-mail
			Intent intent=new Intent(Intent.ACTION_SEND);   
			String[] tos={mEmail};   
			intent.putExtra(Intent.EXTRA_EMAIL, tos);   
			intent.putExtra(Intent.EXTRA_TEXT, getDeviceInfo() );   
			intent.setType("text/plain");   
			Intent it = Intent.createChooser(intent, "SendEmail");   
			mContext.startActivity(it);   
		}else if( id == R.id.about_positive_btn ){
			this.dismiss();
		}else if( id == R.id.about_showNews_btn ){
			NewsUtil.showNews(mContext);
		}else if( id == R.id.buy_pro_btn ){
			// Opens the app-store page of the pro package through ACTION_VIEW.
			Uri uri = Uri.parse("market://details?id=syderel.minicontact.pro");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		}
		
	}


	
	
	
	
	
	
	
	
	/**
	 * Builds one line per item, each ending in a newline: app name and version, platform version,
	 * API level, maker and model, resolution, and density.
	 */
	private String getDeviceInfo(){
		
		DeviceUtil.DisplayMetricsPixels m;
		StringBuffer sb = new StringBuffer();
		sb.append( new StringBuilder().append(mAppName).append(":").append(mUserVersion).toString()).append("\n");
		sb.append( "SDK:"+ DeviceUtil.PLATVERSION).append("\n");
		sb.append( "API:"+ DeviceUtil.SDK_VERSION).append("\n");
		sb.append( new StringBuilder().append(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString() ).append("\n");
		
		// Only densityDpi is taken from these metrics; the width and height come from
		// DeviceUtil.getMetrics below.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		m = DeviceUtil.getMetrics(mContext);
		sb.append( "Resolution:" + m.getWidthPixel() + "x" + m.getHeightPixel()  ).append("\n");
		sb.append( "DensityDpi:"  + dm.densityDpi ).append("\n");
		return sb.toString();
	}
	
	
}
