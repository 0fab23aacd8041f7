/*
 * Builds the CORS response headers: allow-origin is the given origin, methods and allowed header
 * names are fixed, and credentials are always allowed.
 */
package ru.dordania.play.util.controllers

import ru.dordania.play.util.HttpProtocolConstants._

/**
 * CORS values shared by AddResponseHeaders and the error results of DefaultExceptionHandler.
 */
object BaseController {
  val AllowedMethods = "GET, POST, PUT, DELETE, OPTIONS"
  /**
   * Joined with comma-space into one header value; three names come from HttpProtocolConstants.
   */
  val AllowedHeaders = Seq("Content-Type", AccessToken, "X-Service-Access-Token", ApplicationNameHeader, SessionIdHeader).mkString(", ")

  def accessControlHeaders(origin: String): Map[String, String] = Map(
    "Access-Control-Allow-Origin" -> origin,
    "Access-Control-Allow-Methods" -> AllowedMethods,
    "Access-Control-Allow-Headers" -> AllowedHeaders,
    "Access-Control-Allow-Credentials" -> "true"
  )
}
