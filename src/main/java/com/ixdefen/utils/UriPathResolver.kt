/*
 * Maps a file Uri straight to its path, or an external-storage SAF tree or document Uri to a File
 * by splitting its document ID into volume and path. It returns null for other authorities, for
 * Uris whose ID can't be read, and for targets that don't exist.
 */
package com.ixdefen.utils

import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import java.io.File

/**
 * Converts a file or external-storage SAF [Uri] to an existing [File] when possible.
 */
object UriPathResolver {

    fun treeUriToFile(uri: Uri): File? {
        if (uri.scheme == "file") {
            return uri.path?.let { File(it) }
        }
        if (uri.authority != "com.android.externalstorage.documents") return null

        val docId = try {
            // Segments of the form tree/<id>/document/<id> carry a document ID. Otherwise the tree
            // ID is used.
            if (uri.pathSegments.size >= 4 && uri.pathSegments[2] == "document") {
                DocumentsContract.getDocumentId(uri)
            } else {
                DocumentsContract.getTreeDocumentId(uri)
            }
        } catch (e: Exception) {
            return null
        }

        // "primary:Music/a" gives the external storage directory plus "Music/a". An ID without a
        // colon uses the whole ID as the volume with an empty path.
        val split = docId.split(":", limit = 2)
        val volume = split[0]
        val path = split.getOrElse(1) { "" }
        val root = if (volume == "primary") {
            Environment.getExternalStorageDirectory()
        } else {
            File("/storage/$volume")
        }
        val target = if (path.isEmpty()) root else File(root, path)
        return if (target.exists()) target else null
    }
}
