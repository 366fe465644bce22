/*
 * Pairs one-shot holders for account-status errors and boolean flags with three string codes,
 * where "-1" stands for unknown.
 */
package taurus;

/**
 * 结果相关的常量
 */
public interface ResultCodes {

    class AccountStatusResult extends OneShotValue<ErrorInfo> {
        public AccountStatusResult(ErrorInfo value) {
            super(value);
        }
    }

    class FlagResult extends OneShotValue<Boolean> {
        public FlagResult(Boolean value) {
            super(value);
        }
    }

    String CODE_40001 = "40001";
    String CODE_40002 = "40002";
    String CODE_UNKNOWN = "-1";

}
