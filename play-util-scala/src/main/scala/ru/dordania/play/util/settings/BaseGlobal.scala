/*
 * Installs the AddResponseHeaders filter for every request and answers application errors through
 * DefaultExceptionHandler inside a Future on Play's default execution context.
 */
package ru.dordania.play.util.settings

import play.api.mvc.{RequestHeader, Result, WithFilters}
import ru.dordania.play.util.filters.AddResponseHeaders
import scala.concurrent.Future
import ru.dordania.play.util.recover.DefaultExceptionHandler
import play.api.libs.concurrent.Execution.Implicits._

class BaseGlobal extends WithFilters(new AddResponseHeaders) {

  override def onError(request: RequestHeader, ex: Throwable): Future[Result] = {
    Future {
      val originStr = request.headers.get("origin") match {
        case Some(str) => str
        // A missing origin header becomes an empty origin string.
        case None => ""
      }
      DefaultExceptionHandler.handle(ex, originStr)
    }
  }
}
