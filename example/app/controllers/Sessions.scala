package controllers

import play.api.mvc.Controller
import ru.dordania.play.util.actions.AuthenticatedAction

/**
 * The Scala action of the example, built with AuthenticatedAction.
 */
class Sessions extends Controller {

  def session = AuthenticatedAction { request =>
    Ok(s"subject=${request.token.getSubject} application=${request.getApplicationName} session=${request.getSessionId}")
  }
}
