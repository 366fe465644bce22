/*
 * Integer error codes grouped in the nested Codes. The values range from 1 to 6009 and are not
 * contiguous, and every value is distinct, so each code maps back to one name. Codes 6001 through
 * 6009 form one block with 6006 missing from it.
 */
package taurus;

public interface ImErrorCodes {

    interface Codes {

        int RECEIVER_EXCEED_LIMIT = 1;
        int SEND_GROUP_NO_MEMBER = 2;
        int DATABASE_ERROR = 3;
        int PERMISSION_DENIED = 202;
        int USER_CANCELED = 104;
        int SERVICE_UNAVAILABLE = 1400;
        int SERVICE_TIMEOUT = 102;
        int MISS_PARAMETERS = 1205;
        int FUNCTION_DEPRECATED = 600;
        int OPERATION_TOO_FAST = 2950;
        int NO_PERMISSION = 1201;
        int SERVER_ERROR = 1200;
        int PARAM_ERROR = 300;
        int SEND_NEW_FILE_FORBID = 6001;
        int SEND_UPLOAD_TOKEN_ERROR = 6002;
        int SEND_QINIU_TOKEN_ERROR = 6003;
        int CCRP_UNENGINE = 6004;
        int SEND_FILE_NOT_EXIST = 6005;
        int SEND_IMAGE_DOWNLOAD_FORBID = 6007;
        int FILE_SIZE_LIMIT = 6008;
        int IMAGE_DOWNLOAD_COUNT_UPPER_LIMIT = 6009;
        int UNKNOWN = 6;
        int SDK_INTERNAL_ERROR = 101;


    }
}
