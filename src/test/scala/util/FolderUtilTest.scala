/*
 * Runs FolderUtil against real files made in a JUnit temporary folder. The tests cover listing one
 * level or recursively, filtering by extension, name expression, code shape and modification date,
 * and searching with findInDirRec and findInDirWithRegex. Each test builds its own tree with make
 * and compares paths relative to that root, so results don't depend on where the temporary folder
 * lives.
 */
package util

import java.io.File

import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

class FolderUtilTest {
  private val folder = new TemporaryFolder
  /**
   * JUnit reads rules through this public method; the rule creates and removes the folder around
   * each test.
   */
  @Rule def tmp: TemporaryFolder = folder

  // Makes the given files (folders end with '/') under a new root folder.
  private def make(paths: String*): File = {
    val root = folder.newFolder()
    paths.foreach { path =>
      val file = new File(root, path)
      if (path.endsWith("/")) file.mkdirs() else { file.getParentFile.mkdirs(); file.createNewFile() }
    }
    root
  }

  private def names(root: File, files: Seq[File]): Set[String] =
    // Stripping root plus '/' assumes a Unix-style separator.
    files.map(_.getPath.stripPrefix(root.getPath + "/")).toSet

  @Test def listsFolder(): Unit = {
    val root = make("a.txt", "sub/b.txt")
    assertEquals(Set("a.txt"), names(root, FolderUtil.getListOfFiles(root)))
    val all = FolderUtil.recursiveListFiles(root).map(_.getName)
    assertEquals(Set("a.txt", "sub", "b.txt"), all.toSet)
    // The recursive listing puts a folder before the files inside it.
    assertTrue(all.indexOf("sub") < all.indexOf("b.txt"))
  }

  @Test def listsByExtension(): Unit = {
    val root = make("a.pdf", "b.PDF", "sub/c.pdf", "empty/")
    // Only the top level is listed and the match is case-sensitive, so b.PDF and sub/c.pdf are
    // left out; a null folder gives an empty Seq.
    assertEquals(Set("a.pdf"), names(root, FolderUtil.getListOfFilesWithExtensions(root, Seq(".pdf"))))
    assertEquals(Seq(), FolderUtil.getListOfFilesWithExtensions(null, Seq(".pdf")))
    assertEquals(Set("a.pdf", "sub/c.pdf"), names(root, FolderUtil.getAllListOfFilesWithExtensions(root, Seq(".pdf")).get))
    assertEquals(None, FolderUtil.getAllListOfFilesWithExtensions(new File(root, "missing"), Seq(".pdf")))
    // A missing folder and a folder with no files both give None, not Some of an empty Seq.
    assertEquals(None, FolderUtil.getAllListOfFilesWithExtensions(new File(root, "empty"), Seq(".pdf")))
  }

  @Test def filtersByExpression(): Unit = {
    val files = Seq("ABC_1.pdf", "ABC 2.pdf", "ABC-3.pdf", "ABC.pdf").map(new File(_))
    // ABC.pdf is dropped, while names with '_', ' ' or '-' after ABC are kept.
    assertEquals(files.take(3), FolderUtil.getListOfFilesWithExpression(files, "ABC"))
  }

  @Test def tellsStationCodesByLength(): Unit = {
    // Length alone doesn't decide: 13-digit codes appear in both lists.
    Seq("BSS0000012", "12345A1234", "00ZZ000000", "0123456789012", "A1234567", "12345678901234")
      .foreach(code => assertTrue(code, FolderUtil.isStationCodeExist(code)))
    Seq("ABCDEFGHIJ", "1234567890123", "AB123456", "1234567890123A", "BSS12")
      .foreach(code => assertFalse(code, FolderUtil.isStationCodeExist(code)))
  }

  @Test def findsStationFiles(): Unit = {
    val root = make("sub/BSS_0012_report.pdf", "sub/bss-12.doc", "BSS_0013.pdf", "BSS_00123.pdf", "BSS_0012.kml",
      "BSS0000099/BSS_0012_a.pdf", "BSS0000012/BSS_0012_b.pdf")
    // Matching here ignores case, separator and leading zeros, and only the folder named by the
    // station code is searched. BSS_0013 and BSS_00123 don't match, and .kml isn't requested.
    val found = FolderUtil.findInDirRec(root, Seq(".PDF", ".doc"), Some("BSS0000012"), Seq("BSS-0012"))
    assertEquals(Set("sub/BSS_0012_report.pdf", "sub/bss-12.doc", "BSS0000012/BSS_0012_b.pdf"), names(root, found))
    // With no search values and no station code nothing is found.
    assertEquals(Seq(), FolderUtil.findInDirRec(root, Seq(".pdf"), None, Seq()))
  }

  @Test def findsWithRegexAndType(): Unit = {
    val root = make("ABC.pdf", "ABC_1.pdf", "BSS-12.doc", "map.kml", "sub/ABC_2.jpg", "sub/deep.kml")
    def find(regex: Option[String], deep: Boolean, fileType: Option[String], value: Option[String]) =
      names(root, FolderUtil.findInDirWithRegex(root.getPath, regex, deep, fileType, value))
    assertEquals(Set("ABC.pdf", "ABC_1.pdf"), find(Some("ABC.*"), false, None, None))
    assertEquals(Set("map.kml"), find(None, false, Some("CARTO"), None))
    // With deep set, sub is searched too, and value narrows the regex hits case-insensitively.
    assertEquals(Set("ABC_1.pdf", "sub/ABC_2.jpg"), find(Some("ABC.*"), true, None, Some("abc_")))
    val error = assertThrows(classOf[Exception], () => FolderUtil.findInDirWithRegex(root.getPath + "/missing", None, true, None, None))
    assertEquals("Dirpath does not exists", error.getMessage)
  }

  @Test def keepsFilesFromDate(): Unit = {
    val root = make("old.txt", "new.txt")
    // The file modified exactly at the given instant is kept, so that bound counts as included.
    new File(root, "old.txt").setLastModified(1000000L)
    new File(root, "new.txt").setLastModified(2000000L)
    val files = FolderUtil.getListOfFiles(root)
    assertEquals(Set("new.txt"), names(root, FolderUtil.getListFromDate(files, new DateTime(2000000L))))
  }
}
