/*
 * Wraps a single RxLoginModel in OneShotValue, adding nothing of its own.
 */
package taurus

class LoginResultHolder(content: RxLoginModel) : OneShotValue<RxLoginModel>(content)
