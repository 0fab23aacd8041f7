/*
 * Unit tests for DefaultExceptionHandler.handle, which maps a throwable and an origin to a result.
 * Service exceptions keep their own status, a PlayException is judged by its cause, and anything
 * else, null included, becomes 500; the CORS headers carry the given origin.
 */
package ru.dordania.play.util.recover

import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.PlayException
import ru.dordania.commons.exceptions.{MissingParameterException, UnauthorizedException}

class DefaultExceptionHandlerTest {

  /**
   * Pairs the status with the allow-origin header, None if the result lacks it.
   */
  private def statusAndOrigin(throwable: Throwable): (Int, Option[String]) = {
    val result = DefaultExceptionHandler.handle(throwable, "http://a.example")
    (result.header.status, result.header.headers.get("Access-Control-Allow-Origin"))
  }

  @Test
  def serviceExceptionAnswersItsStatusWithCorsHeaders(): Unit = {
    assertEquals((400, Some("http://a.example")), statusAndOrigin(new MissingParameterException("missing", null)))
    val result = DefaultExceptionHandler.handle(new UnauthorizedException, "*")
    assertEquals(401, result.header.status)
    assertEquals(Some("true"), result.header.headers.get("Access-Control-Allow-Credentials"))
  }

  @Test
  def playExceptionAnswersForItsCause(): Unit = {
    assertEquals((401, Some("http://a.example")), statusAndOrigin(new PlayException("title", "description", new UnauthorizedException)))
    // A PlayException without a cause falls through to 500.
    assertEquals(500, statusAndOrigin(new PlayException("title", "description"))._1)
  }

  @Test
  def anythingElseAnswers500(): Unit = {
    assertEquals((500, Some("http://a.example")), statusAndOrigin(new IllegalStateException("broken")))
    // A null throwable still yields a result rather than an exception.
    assertEquals(500, statusAndOrigin(null)._1)
  }
}
