/*
 * Empty event; MainMyFragment's onLogin refreshes its user display on receiving it.
 */
package app.event

class LoginEvent
