/*
 * onCreate returns at once for non-admins, then sets up both lists and calls loadUsers. loadUsers
 * reads the admin collection before users_info, so the admin switches are correct when rows bind.
 * users and mobiles are parallel lists in the same order, and so are courses and courseDocIds; a
 * position in one picks the matching entry in the other. Switch taps write to Firestore and change
 * local state only on success. Tapping a user loads that user's purchases, and each deletion
 * reloads them.
 */
package com.braviria.techiapplib.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.models.paymentGatway.PaymentDetailsFirebase
import com.braviria.techiapplib.util.AppUtils2

/**
 * The users in users_info, each with two switches: active (an inactive user is logged out on the
 * next home launch) and admin (the admin/{mobile} document that the home screens read). A tapped
 * user's active purchases (purchase_history/{mobile}/course_purchase) are listed below, and an
 * admin can delete one.
 */
class AdminUserManagmentActivity : BaseActivity() {
    private val firestore = FirebaseFirestore.getInstance()
    private val users = ArrayList<UserInfo>()
    /**
     * These are the users_info document ids, at the same index as users. The id is the mobile used
     * in the admin and purchase_history paths.
     */
    private val mobiles = ArrayList<String>()
    /**
     * Mobiles whose admin document has admin set to true. onBindViewHolder reads this set to check
     * the admin switch.
     */
    private val admins = HashSet<String>()
    private val courses = ArrayList<PaymentDetailsFirebase>()
    /**
     * Document ids parallel to courses, used to find which purchase document to delete.
     */
    private val courseDocIds = ArrayList<String>()
    /**
     * The user whose purchases are listed. It stays null until a user row is tapped, and
     * deleteCourse does nothing while it is null.
     */
    private var selectedMobile: String? = null
    private val usersAdapter = UsersAdapter()
    private lateinit var coursesAdapter: CourseListAdapter

    private fun loadUsers() {
        showProgress()
        firestore.collection("admin").get().addOnSuccessListener { adminDocs ->
            admins.clear()
            // Only an explicit boolean true counts. A missing field or any other value leaves that
            // mobile out.
            adminDocs.documents.filter { it.data?.get("admin") == true }.forEach { admins.add(it.id) }
            firestore.collection("users_info").get().addOnSuccessListener { result ->
                users.clear()
                mobiles.clear()
                for (doc in result.documents) {
                    users.add(doc.toObject(UserInfo::class.java)!!)
                    mobiles.add(doc.id)
                }
                usersAdapter.notifyDataSetChanged()
                if (users.isEmpty()) showMessage("No Data Found")
                hideProgress()
            }.addOnFailureListener { showError(it) }
        }.addOnFailureListener { showError(it) }
    }

    private fun showError(e: Exception) {
        showMessage("Error :" + e.localizedMessage)
        hideProgress()
    }

    /**
     * position is read from the holder at tap time and indexes both mobiles and users. The local
     * flag changes only after Firestore accepts the update.
     */
    private fun setActive(position: Int, active: Boolean) {
        firestore.collection("users_info").document(mobiles[position])
            .update("active", active)
            .addOnSuccessListener {
                users[position].isActive = active
                showMessage(if (active) "User Activated" else "User Deactivated")
            }
            .addOnFailureListener { showMessage("Fail" + it.localizedMessage) }
    }

    private fun setAdmin(position: Int, admin: Boolean) {
        val mobile = mobiles[position]
        // set replaces the whole admin document with a single admin field and creates it when
        // missing. Removing access writes false instead of deleting the document, and loadUsers
        // then leaves that mobile out.
        firestore.collection("admin").document(mobile)
            .set(hashMapOf("admin" to admin))
            .addOnSuccessListener {
                if (admin) admins.add(mobile) else admins.remove(mobile)
                showMessage(if (admin) "Admin Access Given" else "Admin Access Removed")
            }
            .addOnFailureListener { showMessage("Fail" + it.localizedMessage) }
    }

    private fun purchases(mobile: String) =
        firestore.collection("purchase_history").document(mobile).collection("course_purchase")

    private fun loadCourses(mobile: String) {
        selectedMobile = mobile
        findViewById<TextView>(ViewIds.tvUserCourses).text = getString(StringRes.admin_user_courses, mobile)
        // Only purchases whose active field equals true are listed.
        purchases(mobile).whereEqualTo("active", true).get().addOnSuccessListener { result ->
            courses.clear()
            courseDocIds.clear()
            for (doc in result.documents) {
                courses.add(doc.toObject(PaymentDetailsFirebase::class.java)!!)
                courseDocIds.add(doc.id)
            }
            coursesAdapter.notifyDataSetChanged()
            if (courses.isEmpty()) showMessage("No Courses Found")
        }.addOnFailureListener { showMessage("Error :" + it.localizedMessage) }
    }

    private fun deleteCourse(course: PaymentDetailsFirebase) {
        val mobile = selectedMobile ?: return
        // indexOf finds the course by equality in the list, and that index picks the matching
        // document id.
        purchases(mobile).document(courseDocIds[courses.indexOf(course)]).delete()
            .addOnSuccessListener {
                showMessage(" Deleted Successfully")
                // Reloading after the delete rebuilds both parallel lists from Firestore.
                loadCourses(mobile)
            }
            .addOnFailureListener { showMessage("Fail" + it.localizedMessage) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_admin_user_managment)
        // The check runs before any Firestore read, so a non-admin triggers no loading at all.
        if (!AppUtils2.isAdmin) {
            finish()
            return
        }
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(ViewIds.listUsers).apply {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = usersAdapter
        }
        // Each delete request from a course row comes back as the course object and is handed to
        // deleteCourse. The adapter shows the same courses list that loadCourses refills.
        coursesAdapter = CourseListAdapter(courses) { deleteCourse(it) }
        findViewById<RecyclerView>(ViewIds.listUserCourses).apply {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = coursesAdapter
        }
        loadUsers()
    }

    inner class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(ViewIds.tvUserName)
        val mobile: TextView = view.findViewById(ViewIds.tvUserMobile)
        val active: Switch = view.findViewById(ViewIds.switchActive)
        val admin: Switch = view.findViewById(ViewIds.switchAdmin)
    }

    inner class UsersAdapter : RecyclerView.Adapter<UserHolder>() {
        override fun getItemCount() = users.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
            val holder = UserHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.row_admin_user, parent, false))
            // Listeners are set once per holder and read adapterPosition at tap time, so a
            // recycled holder acts on the row it currently shows.
            holder.itemView.setOnClickListener { loadCourses(mobiles[holder.adapterPosition]) }
            holder.active.setOnClickListener { setActive(holder.adapterPosition, holder.active.isChecked) }
            holder.admin.setOnClickListener { setAdmin(holder.adapterPosition, holder.admin.isChecked) }
            return holder
        }

        override fun onBindViewHolder(holder: UserHolder, position: Int) {
            val user = users[position]
            holder.name.text = "${user.firstName} ${user.lastName}"
            holder.mobile.text = mobiles[position]
            holder.active.isChecked = user.isActive
            // The admin switch comes from the admins set, not from UserInfo.
            holder.admin.isChecked = admins.contains(mobiles[position])
        }
    }
}
