package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun AuthScreen(signUp: Boolean, onBack: () -> Unit, onDone: () -> Unit) {
    // 0 shows a new passphrase, 1 has it typed back, 2 signs in.
    var step by remember { mutableStateOf(if (signUp) 0 else 2) }
    val phrase = remember { Account.newPassphrase() }
    var typed by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Runs a backend call; a refusal shows its message and the user stays on this step.
    val send: (suspend () -> Unit) -> Unit = { call ->
        busy = true
        error = null
        scope.launch {
            try {
                call()
                onDone()
            } catch (e: Exception) {
                error = e.message ?: "Something went wrong"
            }
            busy = false
        }
    }
    val go: (Int) -> Unit = { step = it; typed = ""; error = null }
    val colors = ButtonDefaults.buttonColors(containerColor = Store.accent, contentColor = white)
    val wide = Modifier.fillMaxWidth().padding(top = 14.dp).height(50.dp)

    Column(Modifier.fillMaxSize().background(bg).statusBarsPadding().verticalScroll(rememberScrollState())) {
        BackRow(if (step == 2) "Welcome back" else "New account", onBack)
        Column(Modifier.padding(horizontal = 20.dp)) {
            when (step) {
                0 -> {
                    Text("Your passphrase is your account. Write it down: it cannot be recovered.", color = text2, fontSize = 13.sp, fontFamily = sans)
                    Text(phrase, color = white, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans,
                        modifier = Modifier.padding(top = 14.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surface).padding(16.dp))
                    Button({ go(1) }, wide, colors = colors, content = AuthLabels.savedPassphrase)
                }
                1 -> {
                    Text("Type your passphrase to confirm you saved it.", color = text2, fontSize = 13.sp, fontFamily = sans)
                    OutlinedTextField(typed, { typed = it }, Modifier.fillMaxWidth().padding(top = 10.dp), singleLine = true)
                    Button({ send { Account.signUp(phrase) } }, wide, enabled = !busy && typed.trim() == phrase, colors = colors, content = AuthLabels.createMyAccount)
                }
                else -> {
                    Text("Enter the passphrase of your account.", color = text2, fontSize = 13.sp, fontFamily = sans)
                    OutlinedTextField(typed, { typed = it }, Modifier.fillMaxWidth().padding(top = 10.dp), singleLine = true)
                    Button({ send { Account.signIn(typed.trim()) } }, wide, enabled = !busy && typed.isNotBlank(), colors = colors) {
                        Text("Sign in", fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
                    }
                }
            }
            error?.let { Text(it, color = rose, fontSize = 13.sp, fontFamily = sans, modifier = Modifier.padding(top = 10.dp)) }
            if (step == 2) TextButton({ go(0) }, content = AuthLabels.createAccount)
            else TextButton({ go(2) }, content = AuthLabels.haveAccount)
        }
    }
}
