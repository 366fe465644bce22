/*
 * A person picked for a money request: ChooseResultHandler fills one per chosen identity and broadcasts the
 * list (extra_contact_list) back to the page that opened the picker.
 */
package com.alibaba.lightapp.runtime.money;

import java.io.Serializable;

public class RequestMoneyUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String avatarURL;
}
