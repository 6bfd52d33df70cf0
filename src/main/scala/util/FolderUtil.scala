/*
 * Finds files on disk by extension, name fragments, station-code-like name segments, a regex and
 * modification date. Directory walks take two forms: recursiveListFiles builds a whole tree
 * listing at once, while findInDirsRec and findInDirsRecWithRegex take a work list of directories,
 * push each one's children onto the front and carry matches in an argument, so they run as tail
 * calls. findInDirRec reformats search values into the space-delimited form that findInDirsRec
 * compares against reformatted file names. No mutable state is shared between methods.
 */
package util

import org.joda.time.{DateTime, Duration}
import java.io.File

import scala.annotation.tailrec

object FolderUtil {
  /**
   * Both letter cases are listed because getListOfFilesWithExtensions and
   * getAllListOfFilesWithExtensions compare with a case-sensitive endsWith, so a mixed-case suffix
   * such as ".Jpg" matches neither entry there.
   */
  val picturesExtensions = Seq(".jpg", ".JPG", ".jpeg", ".JPEG", ".png", ".PNG", ".gif", ".GIF", ".img", ".IMG", ".jpe", ".JPE", ".bmp", ".BMP", ".tif", ".TIF")
  val documentsExtensions = Seq(".doc", ".DOC", ".docx", ".DOCX", ".pdf", ".PDF",
    ".xls", ".XLS", ".xlsx", ".csv", ".CSV", ".XLSX", ".xlsm", ".XLSM", ".ods", ".xsd", ".XSD",
    ".ODS", ".odt", ".ODT", ".zip", ".ZIP", ".xml", ".XML", ".odp", ".ODP", ".ppt", ".PPT",
    ".pptx", ".PPTX", ".txt", ".TXT", ".sql", ".SQL", ".bat", ".BAT")
  val cartoExtensions = Seq(".kml")
  // List all files with specific extentions in given directory
  def getListOfFilesWithExtensions(dir: File, extensions: Seq[String]): Seq[File] = {
    // listFiles gives null when the path is not a readable directory, so both the null directory
    // and a null listing give an empty result.
    if (dir == null)
      Seq()
    else if(dir.listFiles() != null){
      dir.listFiles.filter(_.isFile).toSeq.filter { file =>
        extensions.exists(file.getName.endsWith(_))
      }
    } else Seq()
  }

  // Returns all files whose name contains the expression followed by a space, '_' or '-'
  def getListOfFilesWithExpression(listOfFile: Seq[File], expresssion: String): Seq[File] = {
    listOfFile.filter{ file =>
      // A separator must follow the expression: with "AB", "AB_1.pdf" and "x AB-2.txt" match, but
      // "AB.pdf" and "ABC.pdf" do not.
      file.getName.contains(expresssion + " ") || file.getName.contains(expresssion + "_") || file.getName.contains(expresssion + "-")
    }
  }
  //List all files with specific extentions in given directory and subdirecties
  def getAllListOfFilesWithExtensions(dir:File, extensions: Seq[String]): Option[Seq[File]] ={
    if(dir.exists) {
      val listSubDirectory:Seq[File] = recursiveListFiles(dir)
      // recursiveListFiles returns null when the top listing fails, so None covers a missing
      // directory, a failed listing and an empty one; otherwise the result is Some, possibly
      // empty.
      if (listSubDirectory != null && listSubDirectory.nonEmpty) {
        val listFilesSubdir = listSubDirectory flatMap{
          case file if (file != null && !file.isDirectory) => Some(file)
          case _ => None
        }
        Some(listFilesSubdir.filter{ file: File =>
          extensions.exists(file.getName.endsWith(_))
        })
      } else {
        None
      }
    } else {
      None
    }
  }
  /**
   * Classifies a name segment by its length: "BSS0012345" and "12345A6789" pass at 10 characters,
   * "A1234567" at 8; any other length is false.
   */
  def isStationCodeExist(chaine: String): Boolean = chaine.length match {
    case 10 => chaine.toUpperCase.startsWith("BSS") || chaine.matches("([0-9]{5}[a-zA-Z]{1}[0-9]{4})") || chaine.toUpperCase().contains("ZZ")
    case 13 => chaine.startsWith("0") && chaine.matches("([0-9]{13})")
    case 8 => chaine.matches("([a-zA-Z0-9]{1}[0-9]{7})")
    case 14 => chaine.matches("([0-9]{14})")
    case _ => false
  }
  // Call recursive find
  def findInDirRec(dir: File, extensions: Seq[String], codeStation: Option[String], searchValues: Seq[String]): Seq[File] = {
    if (searchValues.isEmpty)
      Seq()
    else {
      // "07-123.AB" becomes "7 123 ab": lower-cased, split on - , . _, leading zeros stripped,
      // joined by spaces.
      val searchValuesFormated = searchValues.map(_.toLowerCase.split("[-,._]").map(_.replaceAll("^[0]*", "")).mkString(" "))
      findInDirsRec(List(dir), List(), extensions, codeStation, searchValuesFormated)
    }
  }
  def findInDirWithRegex(dirPath: String, regex: Option[String], deepSearch: Boolean, fileType: Option[String], searchValue: Option[String]): List[File] = {
    // Apply (if exists) filter on file name: regex, searchValue and filetype
    def filterFiles(files: List[File]): List[File] = {
      // String.matches needs the regex to match the whole file name, not just a part of it.
      val filteredRegex = if(regex.isDefined && regex.exists(_.nonEmpty))
        files.filter(file => file.getName.matches(regex.get))
      else
        files


      val filteredSearchValue = searchValue.map(_.toUpperCase()) match {
        case Some(sv) if sv.nonEmpty => filteredRegex.filter(_.getName.toUpperCase.contains(sv))
        case _=> filteredRegex
      }

      val filteredType = fileType match {
        // Extensions are compared upper-cased here, so case is ignored; a missing or unknown file
        // type leaves the list unfiltered.
        case Some("DOCUMENTS") => filteredSearchValue.filter(f=> documentsExtensions.exists(ext => f.getName.toUpperCase.endsWith(ext.toUpperCase)))
        case Some("PICTURES") => filteredSearchValue.filter(f=> picturesExtensions.exists(ext => f.getName.toUpperCase.endsWith(ext.toUpperCase)))
        case Some("CARTO") => filteredSearchValue.filter(f=> cartoExtensions.exists(ext => f.getName.toUpperCase.endsWith(ext.toUpperCase)))
        case _ => filteredSearchValue
      }
      filteredType
    }

    val dir = new File(dirPath)

    if(dir.exists) {
      val (dirs, files) = Option(dir.listFiles).toList.flatten.partition(_.isDirectory)
      if(deepSearch)
        // Top-level files are filtered here, and every subdirectory's files are filtered inside
        // the walk with the same function.
        findInDirsRecWithRegex(dirs, filterFiles(files), filterFiles(_))
      else
        filterFiles(files)
    }
    else {
      // A missing path throws instead of returning an empty list.
      throw new Exception("Dirpath does not exists")
    }
  }

  @tailrec
  def findInDirsRecWithRegex(dirs: List[File], founds: List[File], filterFiles: List[File] => List[File]): List[File] = dirs match {
    case Nil => founds
    case head::tail =>
      val (otherDirs, files) = Option(head.listFiles).toList.flatten.partition(_.isDirectory)
      // Subdirectories go in front of the remaining ones, so the walk is depth-first, and each
      // directory's matches are appended in visit order.
      findInDirsRecWithRegex(otherDirs ++ tail, founds ++ filterFiles(files), filterFiles)
  }

  // Find recursively data files with extension list, station code and search str
  @tailrec
  def findInDirsRec(dirs: List[File], founds: List[File], extensions: Seq[String], codeStation: Option[String], searchValues: Seq[String]): Seq[File] = dirs match {
    case Nil => founds
    case head::tail if head.exists() =>
      head match {

        // searching in the directory if the directory name contains station code
        case head if head.isDirectory =>
          val files = if(codeStation.isEmpty)
            Option(head.listFiles).toList.flatten
          else
            // Each child is kept only if every segment that looks like a station code contains
            // codeStation or one of the formatted search values; segments that look like no code
            // always pass, and the start directory itself is never filtered.
            Option(head.listFiles).toList.flatten.filter{file =>
              file.getName.split("[-,._]").forall{nameSegment =>
                !FolderUtil.isStationCodeExist(nameSegment) || nameSegment.contains(codeStation.get) || searchValues.exists(nameSegment.contains(_))
              }
            }

          findInDirsRec(files ++ tail, founds, extensions, codeStation, searchValues)

        case head =>
          val upperName = head.getName.toUpperCase
          // Each segment gets one leading space in place of its leading zeros, so "07-123.ab.pdf"
          // becomes " 7 123 ab pdf", and " 7 123 ab " is found in it; a value must therefore be
          // followed by a further segment such as the extension.
          val nameFormated = head.getName.toLowerCase
          .split("[-,._]")
          .map(_.replaceAll("^[0]*", " "))
          .mkString("")

          if(extensions.exists(ext => upperName.endsWith(ext.toUpperCase)) && searchValues.exists(value => nameFormated.contains(s" $value ")))
            // Prepending puts matches in reverse order of discovery.
            findInDirsRec(tail, head +: founds, extensions, codeStation, searchValues)
          else
            findInDirsRec(tail, founds, extensions, codeStation, searchValues)
      }

    // Entries that no longer exist are skipped.
    case _::tail =>
      findInDirsRec(tail, founds, extensions, codeStation, searchValues)
  }

  // List all files in given directory and subdirecties
  def recursiveListFiles(dir: File): Seq[File] = {
    val these = dir.listFiles
    if(these!= null)
      // Directories stay in the result, each listed before its contents.
      these ++ these.filter(_.isDirectory).flatMap(recursiveListFiles)
    else
      // Returns null, not an empty Seq, when the listing fails.
      these
  }
  // Keep the files last modified at or after the given date
  def getListFromDate(listOfFile: Seq[File], date: DateTime): Seq[File] = {
    if (listOfFile != null) {
      listOfFile.filter{ file =>
        if (file.lastModified == null) false
        else {
          val dateFile = new DateTime(file.lastModified)
          // The duration runs from the file date to the given date, so it is zero or negative when
          // the file was modified at or after that date: a file from 10:05 against 10:00 gives -5
          // minutes and is kept.
          val duration: Duration = new Duration(dateFile, date)
          duration.getMillis <= 0
        }
      }
    } else null
  }
  // List all files in given directory with no recursive deepness
  def getListOfFiles(dir: File): Seq[File] = Option(dir.listFiles).toSeq.flatten.filter(_.isFile)
}
