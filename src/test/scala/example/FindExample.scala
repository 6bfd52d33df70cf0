package example

import java.io.File

import util.FolderUtil

// Example: prints the files that a search value finds in a folder.
// Usage: FindExample <folder> <search value>
object FindExample {
  def main(args: Array[String]): Unit = {
    val Array(folder, value) = args
    val extensions = FolderUtil.documentsExtensions ++ FolderUtil.picturesExtensions ++ FolderUtil.cartoExtensions
    println("findInDirRec:")
    FolderUtil.findInDirRec(new File(folder), extensions, None, Seq(value)).foreach(println)
    println("findInDirWithRegex:")
    FolderUtil.findInDirWithRegex(folder, None, true, None, Some(value)).foreach(println)
  }
}
