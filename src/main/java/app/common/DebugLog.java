package app.common;

public class DebugLog {

	public static boolean bDebug = false;

	public static void log(String tag, String msg){
		if ( bDebug ) {
			// the message is built but not written anywhere
			String curMsg = "" + msg;
		}	
	}

}
