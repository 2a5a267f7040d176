/*
 * Empty event; MainMyFragment's onLogout refreshes its user display on receiving it.
 */
package app.event

class LogoutEvent
