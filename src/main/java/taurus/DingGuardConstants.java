/*
 * Names, router paths and status codes shared by the security startup code; DingGuardManager picks
 * one of the three init paths to find its SecurityProvider.
 */
package taurus;

public class DingGuardConstants {
	
	public static final String SECURITY_NAME = "TaurusSecurity";
	
	public static final String DING_GUARD_NAME = "Dingguard";
	
	public static final String SECURITY_EXT_NAME = "TaurusSecurityExt";
	
	/**
	 * 安全路由路径
	 */
	public static final String SECURITY_INIT_PATH = "/securityCore/provider/init";
	
	/**
	 * DingGuardManager.getProviderPath chooses this path when the EMM flag is on and the ding
	 * guard flag is off.
	 */
	public static final String EMM_INIT_PATH = "/emmCore/provider/init";
	
	public static final String DING_GUARD_INIT_PATH = "/dingGuardCore/provider/init";
	
	public static final String SECURITY_EXT_INIT_PATH = "/securityImpl/provider/extInit";
	
	public static interface SecurityKeys {
		
		public static final String MODULE_NAME = "security";
		
		public static final String START_ACTION = "start_ding_guard";
	}
	
	public static final int STATUS_OFF = 0;
	
	public static final int STATUS_ON = 1;
}
