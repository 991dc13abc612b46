package p.e.a

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData under the short name ReaderViewModel uses for its one-shot values. */
open class a<T> : MutableLiveData<T>()
