/*
 * Maps a throwable to an empty-bodied Result that carries access-control headers for the given
 * origin, and logs every case as an error. A PlayException is unwrapped to its cause when it has
 * one. A ServiceException then sets the status from its default HTTP code, and anything else, or
 * null, gives 500.
 */
package ru.dordania.play.util.recover

import org.slf4j.LoggerFactory
import play.api.PlayException
import play.api.http.HttpEntity
import play.api.mvc.{ResponseHeader, Result}
import ru.dordania.commons.exceptions.ServiceException
import ru.dordania.play.util.controllers.BaseController

object DefaultExceptionHandler {
  private val logger = LoggerFactory.getLogger(getClass)

  def handle(throwable: Throwable, origin: String): Result = throwable match {
    case playException: PlayException =>
      // Without a cause, the PlayException itself is handled and gives 500.
      if (playException.getCause ne null) {
        handleThrowable(playException.getCause, origin)
      } else {
        handleThrowable(throwable, origin)
      }
    case throwable: Throwable => handleThrowable(throwable, origin)
    // A typed pattern never matches null, so a null throwable falls through to this case.
    case null =>
      logger.error("SERVICE_EXCEPTION : UnknownServerError (Throwable is null)")
      resultWithHeaders(500, origin)
  }

  private def handleThrowable(throwable: Throwable, origin: String): Result = {
    throwable match {
      case se: ServiceException =>
        logger.error("SERVICE_EXCEPTION : ServiceException with error code {} type {} and description {}", se.getDefaultHttpStatusCode, se, se.getDescription)
        resultWithHeaders(se.getDefaultHttpStatusCode, origin)
      case e: Throwable =>
        logger.error("SERVICE_EXCEPTION : InternalServer error {} {} {}", e, e.getMessage, "")
        resultWithHeaders(500, origin)
    }
  }

  private def resultWithHeaders(errorCode: Int, origin: String): Result =
    Result(
      header = ResponseHeader(errorCode, BaseController.accessControlHeaders(origin)),
      body = HttpEntity.NoEntity
    )
}
