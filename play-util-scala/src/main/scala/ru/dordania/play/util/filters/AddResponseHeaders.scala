package ru.dordania.play.util.filters

import ru.dordania.play.util.controllers.BaseController
import akka.stream.Materializer
import play.api.mvc.{Headers, RequestHeader, Result, Filter}

class AddResponseHeaders extends Filter {
  // BaseGlobal makes this filter before the application exists, so the materializer is read when asked for.
  override implicit def mat: Materializer = play.api.Play.current.materializer

  override def apply(f: (RequestHeader) => scala.concurrent.Future[Result])(rh: RequestHeader): scala.concurrent.Future[Result] = {
    f(rh).map(result =>
      result.withHeaders(BaseController.accessControlHeaders(getOriginHeader(rh.headers)).toSeq: _*)
    )(scala.concurrent.ExecutionContext.Implicits.global)
  }

  def getOriginHeader(headers: Headers): String = headers.get("Origin") match {
    case Some(header) => header
    case None => "*"
  }
}
