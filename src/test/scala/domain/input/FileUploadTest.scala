/*
 * Checks the Play JSON formats of FileUpload and FileUploadInput: each value survives a
 * write-then-validate round trip, an absent, null or wrongly typed stationType is handled, and a
 * missing path is rejected.
 */
package domain.input

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class FileUploadTest {
  @Test def readsAndWritesUpload(): Unit = {
    val upload = FileUpload(Some("piezo"), "a.pdf", "Zm9v")
    assertEquals(JsSuccess(upload), Json.toJson(upload).validate[FileUpload])
    // With stationType None the written object has only name and content, so the field is left out
    // rather than written as null.
    assertEquals(Json.obj("name" -> "a.pdf", "content" -> "Zm9v"), Json.toJson(upload.copy(stationType = None)))
  }

  @Test def optionalStationType(): Unit = {
    val none = FileUpload(None, "a.pdf", "Zm9v")
    assertEquals(JsSuccess(none), Json.parse("""{"name": "a.pdf", "content": "Zm9v"}""").validate[FileUpload])
    assertEquals(JsSuccess(none), Json.parse("""{"stationType": null, "name": "a.pdf", "content": "Zm9v"}""").validate[FileUpload])
    // A number where a string belongs must fail instead of falling back to None.
    assertTrue(Json.parse("""{"stationType": 3, "name": "a.pdf", "content": "Zm9v"}""").validate[FileUpload].isError)
  }

  @Test def readsAndWritesUploadInput(): Unit = {
    val json = Json.parse("""{"stationType": 1, "stationId": 2, "path": "p", "name": "a.pdf", "content": "Zm9v"}""")
    val input = FileUploadInput(1, 2, "p", "a.pdf", "Zm9v")
    assertEquals(JsSuccess(input), json.validate[FileUploadInput])
    assertEquals(json, Json.toJson(input))
    // Unlike stationType in FileUpload, path is required here.
    assertTrue((json.as[JsObject] - "path").validate[FileUploadInput].isError)
  }
}
