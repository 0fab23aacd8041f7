package ru.dordania.play.util.filters

import ru.dordania.play.util.controllers.BaseController
import play.api.mvc.{Headers, RequestHeader, Result, Filter}

class AddResponseHeaders extends Filter {
  override def apply(f: (RequestHeader) => scala.concurrent.Future[Result])(rh: RequestHeader): scala.concurrent.Future[Result] = {
    f(rh).map(result =>
      result.withHeaders(
        "Access-Control-Allow-Origin" -> getOriginHeader(rh.headers),
        "Access-Control-Allow-Methods" -> BaseController.AllowedMethods,
        "Access-Control-Allow-Headers" -> BaseController.AllowedHeaders,
        "Access-Control-Allow-Credentials" -> "true"
      )
    )(scala.concurrent.ExecutionContext.Implicits.global)
  }

  def getOriginHeader(rh: Headers): String = rh.get("Origin") match {
    case Some(header) => header
    case None => "*"
  }
}
