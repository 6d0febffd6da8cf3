/*
 * Marker class whose BindingBuildInfo annotation is read by the data-binding build.
 */
package com.welrenex;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {}
