/*
 * Upload request holding station identifiers, a path, a name and content, with JSON conversion.
 */
package domain.input

import ai.x.play.json.Jsonx

case class FileUploadInput(stationType: Int, stationId: Int, path: String, name: String, content: String)

object FileUploadInput {
  /**
   * Jsonx builds a combined JSON reader and writer covering all five fields.
   */
  implicit val pictureOutputWrites = Jsonx.formatCaseClass[FileUploadInput]
}
