/*
 * Stand-in for FHHeaderPlugin of the Alipay fortune-alert card SDK (outside code that no registry serves):
 * the BirdNest template plugin WorkbenchCardFactory creates for elements of type "FHHeaderView".
 */
package com.alipay.mobile.fortunealertsdk.ucdp.plugin.header;

import com.alipay.android.app.template.FBPlugin;

public class FHHeaderPlugin extends FBPlugin {

}
