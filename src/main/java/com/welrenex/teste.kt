/*
 * Declares an empty class with no members or behaviour.
 */
package com.welrenex

class teste
