/*
 * The key service of encrypted files: createAcl makes the access-control list (ACL) under which an
 * app's files are encrypted, checkH5KeyStatus tells whether the key of an ACL is ready on this
 * device and requestKey fetches it. Each answers an AclResponse whose code is 0 on success. Found
 * through ServiceLocator2; the share paths skip the key steps when none is registered.
 */
package taurus;

import java.util.List;

public interface AclService {

    /**
     * Makes an ACL for appId: shared tells whether others than the owner may open the files, and
     * members names those others (empty for none); extension carries further options or is null.
     * The response's result holds the ACL bytes.
     */
    AclResponse<byte[]> createAcl(String appId, boolean shared, List<String> members, String extension);

    AclResponse<Void> checkH5KeyStatus(byte[] acl);

    AclResponse<Void> requestKey(byte[] acl);
}
