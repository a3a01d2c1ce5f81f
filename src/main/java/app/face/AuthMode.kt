/*
 * Two authentication modes, with and without a token, carrying no data.
 */
package app.face

internal sealed class AuthMode {
    object NoAuth : AuthMode()
    object TokenAuth: AuthMode()
}
