/*
 * JUnit tests that drive the example app over real HTTP through ExampleServer.send and check /me,
 * /internal and /session: where the token is taken from (header, query or form), which status each
 * rejection gets, and the CORS headers on success and on error. assertError ties every error
 * status to the CORS headers produced for the sent Origin.
 */
import java.io.{ByteArrayOutputStream, PrintStream}

import ExampleServer._
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test

class ExampleAppTest {

  private val origin = Map("Origin" -> "http://a.example")

  /**
   * Callers must send the origin map, since the allow-origin value is expected to echo it.
   */
  private def assertError(status: Int, answer: Answer): Unit = {
    assertEquals(status, answer.status)
    assertEquals("http://a.example", answer.header("Access-Control-Allow-Origin"))
    assertEquals("true", answer.header("Access-Control-Allow-Credentials"))
  }

  @Test
  def meAnswersHeaderTokenAndConsoleOutPrintsAroundIt(): Unit = {
    val out = new ByteArrayOutputStream
    val console = System.out
    System.setOut(new PrintStream(out, true))
    // System.out is restored in finally even when send throws, so later tests print to the real
    // console; the PrintStream flushes automatically, so out holds the printed text before the
    // assertion reads it.
    val answer = try send("/me?name=Bob", Map("X-Access-Token" -> token("alice"))) finally System.setOut(console)
    assertEquals(200, answer.status)
    assertEquals("subject=alice name=Bob", answer.body)
    assertTrue(out.toString, out.toString.contains("ConsoleOutAction start : label : me\nConsoleOutAction finish : label : me"))
  }

  @Test
  def meTakesQueryTokenOnGetAndFormBodyOnPost(): Unit = {
    assertEquals("subject=bob name=Q", send(s"/me?name=Q&access_token=${token("bob")}").body)
    assertEquals("subject=carol name=Carol",
      send("/me?name=Q", Map("X-Access-Token" -> token("carol")), form = "name=Carol").body)
  }

  @Test
  def meRejectsMissingAndExpiredTokensWithCorsHeaders(): Unit = {
    assertError(400, send("/me", origin))
    // An expiry of 1000 ms after the epoch is long past, so the token is present but expired: 401
    // rather than the 400 for a missing token.
    assertError(401, send("/me", origin + ("X-Access-Token" -> token("alice", expiry = 1000))))
    // With a form body present the query token is not used, so the request counts as missing a
    // token.
    assertError(400, send(s"/me?access_token=${token("bob")}", origin, form = "name=Carol"))
  }

  @Test
  def internalChecksTheServiceToken(): Unit = {
    val answer = send("/internal", Map("X-Service-Access-Token" -> serviceToken("billing")))
    assertEquals((200, "service=billing"), (answer.status, answer.body))
    // A token signed with a secret other than the default fails its check and gets 401.
    assertError(401, send("/internal", origin + ("X-Service-Access-Token" -> serviceToken("billing", "forged"))))
    assertError(400, send("/internal", origin))
  }

  @Test
  def sessionAnswersTokenAndHeaders(): Unit = {
    val answer = send("/session",
      Map("X-Access-Token" -> token("dave"), "X-Application-Name" -> "shop", "X-Session-Id" -> "s-1"))
    assertEquals((200, "subject=dave application=shop session=s-1"), (answer.status, answer.body))
    assertError(400, send("/session", origin))
  }

  @Test
  def corsHeadersEchoTheOriginOrAllowAll(): Unit = {
    val answer = send("/me", origin + ("X-Access-Token" -> token("alice")))
    assertEquals((200, "http://a.example"), (answer.status, answer.header("Access-Control-Allow-Origin")))
    assertTrue(answer.header("Access-Control-Allow-Headers").contains("X-Service-Access-Token"))
    // Without an Origin header the allow-origin value falls back to *.
    assertEquals("*", send("/me", Map("X-Access-Token" -> token("alice"))).header("Access-Control-Allow-Origin"))
  }
}
