/*
 * Shows the sehri and iftar dua texts by observing two LiveData values from a view model and
 * copying each new value into its text view.
 */
package com.brirabex.ramadantimetable.ui.dua

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brirabex.ramadantimetable.R

class DuaFragment : Fragment() {

    private lateinit var duaViewModel: DuaViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model instance is returned after configuration
        // changes.
        duaViewModel =
            ViewModelProviders.of(this).get(DuaViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_dua, container, false)
        val sehriTv: TextView = root.findViewById(R.id.fd_tv_sehri_text)
        val iftarTv: TextView = root.findViewById(R.id.fd_tv_iftar_text)

        // Observing with viewLifecycleOwner ties each observer to the current view, so a recreated
        // view does not stack old observers that point at destroyed text views.
        duaViewModel.sehriText.observe(viewLifecycleOwner, Observer {
            sehriTv.text = it
        })

        duaViewModel.iftarText.observe(viewLifecycleOwner, Observer {
            iftarTv.text = it
        })

        return root
    }
}
