/*
 * Participant type that carries no user data at all.
 */
package taurus

class EmptyScheduleUser : AvScheduleUser()
