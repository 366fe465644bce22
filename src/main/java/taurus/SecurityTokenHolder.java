/*
 * Holder for a security token and a tag list; DingGuardManager.getSecurityInfo returns getToken.
 */
package taurus;

import java.util.List;

public interface SecurityTokenHolder {
	
	public String getToken();
	
	public void setTags(List<String> tags);
	
	public List<String> getTags();
	
	public void reset();
}
