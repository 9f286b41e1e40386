/*
 * Builds Graph API profile picture URLs by joining GRAPH_URL, "/", the ID, "/picture?type=" and
 * the enum's lowercase string. For example, ID 42 with Large ends in "/42/picture?type=large", and
 * the one-argument overload uses Normal.
 */
package syderel.utils;

public class FBUtil  {
	
	private static final String GRAPH_URL = "https://graph.facebook.com";
	
	public static String getImageUrl( String pID ){
		return getImageUrl( pID ,FBImageType.Normal );
	}
	
	public static String getImageUrl( String pID ,FBImageType pType ){
		StringBuilder sb = new StringBuilder()
									.append( GRAPH_URL )
									.append( "/" )
									.append( pID )
									.append( "/picture" )
									.append( "?type=" )
									.append( pType.toString() );
		return sb.toString();
	}
	
	public static enum FBImageType{
		Small("small"),
		Normal("normal"),
		Large("large");
		FBImageType( String pString ){
			name = pString;
		}
		public String toString(){
			return name;
		}
		private String name;
	}
}
