/*
 * Gives SyncMediaPlayerInitOptions a second name; both names refer to one type.
 */
package com.telnetro.readingsystem.base

typealias PlayerOptions = SyncMediaPlayerInitOptions
