package p.e.a

import androidx.lifecycle.MutableLiveData

/** ReaderViewModel's name for the MutableLiveData of its one-shot values. */
typealias a<T> = MutableLiveData<T>
