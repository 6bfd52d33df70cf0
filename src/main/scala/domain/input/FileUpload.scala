package domain.input

import ai.x.play.json.Jsonx

case class FileUpload(
  stationType: Option[String],
  name: String,
  content: String
)

object FileUpload {
  /**
   * Derives a play-json Format, so this implicit both reads and writes FileUpload JSON.
   */
  implicit val pictureOutputWrites = Jsonx.formatCaseClass[FileUpload]
}
