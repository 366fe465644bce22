/*
 * One language's entry of a localized text that the remote config holds as a JSON list (such as
 * the password-rule hint): the language code and the text in that language.
 */
package com.alibaba.taurus.account.kit.model;

public class LanguageModel {

    public String code;

    public String text;
}
