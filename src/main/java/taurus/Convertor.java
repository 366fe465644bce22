/*
 * Translates backend error numbers into the codes and error types that callers report; extra never
 * changes either result.
 */
package taurus;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.log.LogUtil;
import com.alipay.xmedia.common.biz.log.Logger;

/**
 * 转换error码 <br>
 */
public class Convertor {

  public static final int ERROR = 1;
  public static final int UNKNOWN_ERROR = 50006;
  private static final int INVALID_CODE = -1;
  private static Logger logger = LogUtil.getVideoLog("YKConvertor");

  /**
   * 映射错误码 <br>
   * 未列出的what原样返回
   *
   * @param what
   * @param extra
   * @return
   */
  public static int convertErrorCode(int what, int extra) {
    // For example, what 1010 gives -110, 3002 gives -1010, 1002 keeps -10000, and an unlisted 42
    // is returned as 42; extra is only logged.
    int code = -10000;
    switch (what) {
      case 2200:
      case 1007:
        code = -1;
        break;
      case 1:
        code = 1;
        break;
      case -2:
      case 1002:
      case 1023:
      case 1111:
      case 2004:
      case 2201:
      case 1005:
      case 1006:
      case 1008:
      case 1009:
        // keep -10000
        break;
      case 1010:
        code = -110;
        break;
      case 3002:
      case 30000:
      case 70000:
        code = -1010;
        break;
      default:
        code = what;
        break;
    }
    logger.d("convErrorCode what=" + what + ";extra=" + extra + ";code=" + code);
    return code;
  }

  public static int mapErrorType(int what, int extra) {
    // Any what that is not listed, and the first group of cases, yields ERROR (1); 50006 yields
    // UNKNOWN_ERROR and 3200 yields 2.
    int type = Convertor.ERROR;
    switch (what) {
      case 1017:
      case 1024:
      case 1032:
      case 2012:
      case 2110:
      case 8001:
      case 50004:
        type = 1;
        break;
      case 50006:
        type = Convertor.UNKNOWN_ERROR;
        break;
      case 3200:
        type = 2;
        break;
    }
    return type;
  }
}
