/*
 * Routes the interactive-card RPCs (InteractiveCardIService's UrlReplace) to the server group of the
 * card they concern: InteractiveCardApi puts the stored card's bizServer on the callback, and
 * RpcInvocationHandler hands it in as the backup group. Without a group the name stays as built;
 * with one, the group is put right after the prefix ("/r/" + group + "/" + the rest of the name).
 * How the server maps a group onto the name is not in the tree: this placement is an assumption.
 */
package taurus;

import android.text.TextUtils;

public class CardUrlReplacer implements UrlReplacer {

    @Override
    public String replace(String fullName, String backUpGroup) {
        if (TextUtils.isEmpty(backUpGroup) || fullName == null || !fullName.startsWith(NameUtils.PREFIX)) {
            return fullName;
        }
        return NameUtils.PREFIX + backUpGroup + NameUtils.SEPARATOR + fullName.substring(NameUtils.PREFIX.length());
    }
}
