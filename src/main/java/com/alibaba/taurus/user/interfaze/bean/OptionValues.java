/*
 * One visibility option an organisation offers for a user's profile, as the user service lists
 * them (UserQueryApi.getOptions); UserQueryApi.setUserVisibility takes the chosen ones' codes.
 */
package com.alibaba.taurus.user.interfaze.bean;

import java.io.Serializable;

public class OptionValues implements Serializable {
}
