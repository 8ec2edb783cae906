/*
 * Lists the children of a folder inside a granted Storage Access Framework tree, and flattens a
 * whole subtree into one list of entries with slash-joined relative paths. listFilesRecursive
 * walks the tree depth-first and calls listFiles once per directory, so each level costs one
 * content-resolver query. Failures in resolving the tree ID or running the query are logged and
 * give an empty or partial list.
 */
package com.ixdefen.utils

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SafScanner @Inject constructor(@ApplicationContext private val context: Context) {

    data class FileInfo(
        val name: String,
        val uri: Uri,
        val docId: String,
        val isDirectory: Boolean
    )

    /**
     * Represents a file within a recursive tree, with its relative path from the scan start.
     */
    data class TreeFileInfo(
        val name: String,
        val uri: Uri,
        val docId: String,
        val isDirectory: Boolean,
        val relativePath: String
    )

    /**
     * Lists immediate children (files and directories) of a given folder in SAF.
     */
    fun listFiles(rootTreeUri: Uri, targetDocId: String? = null): List<FileInfo> {
        val files = mutableListOf<FileInfo>()
        val contentResolver = context.contentResolver

        /**
         * A null targetDocId means the tree's own root document, read from the tree Uri; if that
         * lookup throws, listFiles returns an empty list.
         */
        val actualTargetDocId = targetDocId ?: try {
            DocumentsContract.getTreeDocumentId(rootTreeUri)
        } catch (e: Exception) {
            Log.e("IxdeFen", "Error getting Tree Doc ID", e)
            return emptyList()
        }

        /**
         * The children query and each child's document Uri are both built against rootTreeUri, so
         * the returned Uris stay under that same tree.
         */
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootTreeUri, actualTargetDocId)

        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE
        )

        try {
            // A null cursor leaves the list empty. An exception during the query or the row loop
            // is logged below, and any rows read before it stay in the result.
            val cursor = contentResolver.query(childrenUri, projection, null, null, null)
            cursor?.use {
                val idIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
                val nameIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                val mimeIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)

                while (it.moveToNext()) {
                    // Rows without a document ID are dropped because no Uri can be built for them.
                    // Missing display names become "Unknown".
                    val docId = it.getString(idIndex) ?: continue
                    val name = it.getString(nameIndex) ?: "Unknown"
                    val mime = it.getString(mimeIndex)
                    // Only the directory MIME type marks a folder, so a null MIME type counts as a
                    // file.
                    val isDir = mime == DocumentsContract.Document.MIME_TYPE_DIR
                    val docUri = DocumentsContract.buildDocumentUriUsingTree(rootTreeUri, docId)
                    files.add(FileInfo(name, docUri, docId, isDir))
                }
            }
        } catch (e: Exception) {
            Log.e("IxdeFen", "Query failed for $childrenUri", e)
        }
        return files
    }

    /**
     * Recursively lists ALL files and directories under [startDocId] within the SAF tree.
     * Returns a flat list of [TreeFileInfo] with relative paths from the start.
     *
     * @param maxDepth Maximum recursion depth.
     */
    fun listFilesRecursive(
        rootTreeUri: Uri,
        startDocId: String? = null,
        maxDepth: Int = 10
    ): List<TreeFileInfo> {
        val results = mutableListOf<TreeFileInfo>()

        // The start folder is listed at depth 0, so maxDepth 0 lists only its immediate children:
        // subfolders appear but are not entered. With the default of 10, contents down to eleven
        // levels below the start are listed.
        fun scan(docId: String?, basePath: String, depth: Int) {
            if (depth > maxDepth) return

            val children = listFiles(rootTreeUri, docId)
            for (child in children) {
                // For example, child "a" at the top gets "a", and its child "b.txt" gets
                // "a/b.txt".
                val relativePath = if (basePath.isBlank()) child.name else "$basePath/${child.name}"
                results.add(
                    TreeFileInfo(
                        name = child.name,
                        uri = child.uri,
                        docId = child.docId,
                        isDirectory = child.isDirectory,
                        relativePath = relativePath
                    )
                )
                // Because recursion happens inside the loop, a directory's contents are appended
                // right after its own entry and before its next sibling.
                if (child.isDirectory) {
                    scan(child.docId, relativePath, depth + 1)
                }
            }
        }

        // A null startDocId reaches listFiles, which falls back to the tree root.
        scan(startDocId, "", 0)
        return results
    }
}
