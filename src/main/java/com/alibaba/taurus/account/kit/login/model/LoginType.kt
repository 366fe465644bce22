/*
 * The ways a user can sign in, as configured for the login screen and remembered by name as the
 * last one used: by reference, by face, by certificate (CA), and the deployment's own native or
 * H5 login page.
 */
package com.alibaba.taurus.account.kit.login.model

enum class LoginType {
    REF,
    FACE,
    CA,
    CUSTOM,
    CUSTOM_H5
}
