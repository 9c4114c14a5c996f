/* Stand-in for Firebase KTX's entry object (firebase-common-ktx): `Firebase.firestore` hangs on it. */
package com.google.firebase.ktx

object Firebase
