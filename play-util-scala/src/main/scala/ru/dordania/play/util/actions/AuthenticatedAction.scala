/*
 * Turns each incoming request into one that carries a decoded Token, read from the access-token
 * header, and adds lookups for the application-name and session-id headers. A missing or expired
 * token stops the request with an exception.
 */
package ru.dordania.play.util.actions

import ru.dordania.commons.exceptions.{MissingParameterException, UnauthorizedException}
import ru.dordania.commons.identity.Token
import ru.dordania.play.util.HttpProtocolConstants._
import play.api.mvc._

import scala.concurrent.Future

case class AuthenticatedRequest[A](token: Token, request: Request[A]) extends WrappedRequest[A](request) {
  def getApplicationName: String = {
    // Gives null rather than None when the header is absent, so callers must check for null.
    request.headers.get(ApplicationNameHeader).orNull
  }

  def getSessionId: String = {
    request.headers.get(SessionIdHeader).orNull
  }
}

object AuthenticatedAction extends ActionBuilder[AuthenticatedRequest] with ActionTransformer[Request, AuthenticatedRequest] {

  override def transform[A](request: Request[A]) = {
    // authorize runs before Future.successful, so its exceptions are thrown directly from
    // transform, not returned inside a failed Future.
    Future.successful(AuthenticatedRequest(authorize(request.headers.get(AccessToken).orNull), request))
  }

  // Decodes the access token and rejects missing or expired ones
  private def authorize(accessToken: String): Token = {
    if (accessToken == null) {
      throw new MissingParameterException("Missing access token", null)
    }
    val token: Token = Token.decode(accessToken)
    if (token.isExpired) {
      throw new UnauthorizedException
    }
    token
  }
}
