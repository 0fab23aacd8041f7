/*
 * Tests that /settings follows edits to the data file; since the change only arrives on the 300 ms
 * refresh, each answer is polled with await until the expected body or status shows up.
 */
import ExampleServer._
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsTest {

  /**
   * Same limits text as the initial data, so each write changes only page.size.
   */
  private val limits = "limits=retries=5\\nhosts=alpha, beta\n"

  @Test
  def settingsFollowTheConfigurationService(): Unit = {
    val expected = """{"pageSize":20,"retries":5,"hosts":["alpha","beta"]}"""
    assertEquals(expected, await("/settings")(_.body == expected).body)

    writeData("page.size=30\n" + limits)
    val changed = """{"pageSize":30,"retries":5,"hosts":["alpha","beta"]}"""
    assertEquals(changed, await("/settings")(_.body == changed).body)
  }

  @Test
  def malformedIntAnswers500(): Unit = {
    await("/settings")(_.status == 200)
    writeData("page.size=3x\n" + limits)
    val answer = await("/settings")(_.status == 500)
    assertEquals((500, "*"), (answer.status, answer.header("Access-Control-Allow-Origin")))
  }
}
