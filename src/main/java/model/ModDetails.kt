/*
 * Immutable value holding one mod's texts, counts and download link.
 */
package model

data class ModDetails(val title: String, val description: String, val downloads: Int, val likes: Int, val dislikes: Int, val downloadLink: String)
