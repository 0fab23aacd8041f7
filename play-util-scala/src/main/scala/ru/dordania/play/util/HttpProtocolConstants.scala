/*
 * Names the custom HTTP headers for the access token, application name and session id.
 */
package ru.dordania.play.util

object HttpProtocolConstants {
  val AccessToken = "X-Access-Token"
  val ApplicationNameHeader = "X-Application-Name"
  val SessionIdHeader = "X-Session-Id"
}
