// Stand-in for StarrySky (not served on Maven Central): only the members this app calls.
package com.lzx.starrysky

import java.io.Serializable

class SongInfo : Serializable {
    var songId: String = ""
    var songUrl: String = ""
}
