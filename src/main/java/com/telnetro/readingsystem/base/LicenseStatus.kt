/*
 * Lists license states; ERROR is the only value.
 */
package com.telnetro.readingsystem.base

enum class LicenseStatus {
    ERROR
}
